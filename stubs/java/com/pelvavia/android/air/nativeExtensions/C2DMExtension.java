// Stands for the push SDK's (com.pelvavia.android) Adobe AIR extension: holds the AIR context once
// the AIR host has made one (null otherwise).
package com.pelvavia.android.air.nativeExtensions;

import com.adobe.fre.FREContext;

public class C2DMExtension {
    public static FREContext context;
}
