package cn.jalnoria.download;

/**
 * Told by JalnoriaInstallReceiver when a package is installed or removed.
 */
public interface JalnoriaInstallListener {

    void onInstall(String packageName);

    void onUninstall(String packageName);
}
