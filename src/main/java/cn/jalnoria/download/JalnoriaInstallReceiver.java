package cn.jalnoria.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands the package name of PACKAGE_ADDED and PACKAGE_REMOVED broadcasts to its listener. The
 * removal that comes before an update (EXTRA_REPLACING) is not an uninstall, so it is skipped.
 */
public class JalnoriaInstallReceiver extends BroadcastReceiver {
    private final JalnoriaInstallListener listener;

    public JalnoriaInstallReceiver(JalnoriaInstallListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String packageName = data.getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            listener.onInstall(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            listener.onUninstall(packageName);
        }
    }
}
