/*
 * Stand-in for the cloud virus-scan SDK (com.lorlebex.sdk.cloudscan) and its scoring service, which
 * can't be had. It scans on this device: the installed apps that are not system apps (quick scan)
 * or the given APK files (folder scan), each scored from assets/lorlebex_cloudscan_rules.txt, a list
 * of known-bad package names and signing-certificate digests. Region and timeouts are kept for
 * the builder's callers and change nothing.
 */
package com.lorlebex.sdk.cloudscan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import com.lorlebex.sdk.Utility;
import com.lorlebex.sdk.data.AppInfo;
import com.lorlebex.sdk.data.PkgInfo;
import com.lorlebex.sdk.data.Region;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudScanClient {
    /**
     * Rules, one a line, tab-separated: a package name or "sha256:" and the upper-case hex SHA-256
     * of a signing certificate, the score (0 to 10) and the virus family name.
     */
    public static final String RULES = "lorlebex_cloudscan_rules.txt";
    public static final int INVALID_INPUT = 2;
    public static final int IO_EXCEPTION = 5;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String[]> rules = new HashMap<>();
    private volatile boolean canceled;

    private CloudScanClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setRegion(Region region) {
            return this;
        }

        public Builder setConnectionTimeout(int millis) {
            return this;
        }

        public Builder setSocketTimeout(int millis) {
            return this;
        }

        public CloudScanClient build() {
            return new CloudScanClient(context);
        }
    }

    /**
     * Loads the rules; onError(IO_EXCEPTION) when they can't be read.
     */
    public void init(final InitListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(RULES), "UTF-8"))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] parts = line.split("\t");
                        if (!line.startsWith("#") && parts.length == 3) {
                            rules.put(parts[0], parts);
                        }
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess();
                        }
                    });
                } catch (IOException e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(IO_EXCEPTION);
                        }
                    });
                }
            }
        }).start();
    }

    public void startQuickScan(final CloudScanListener listener) {
        canceled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanStarted();
                    }
                });
                List<PackageInfo> apps = new ArrayList<>();
                List<String> paths = new ArrayList<>();
                for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES)) {
                    if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        apps.add(info);
                        paths.add(info.applicationInfo.sourceDir);
                    }
                }
                scan(apps, paths, listener);
            }
        }).start();
    }

    public void startFolderScan(final List<String> apkPaths, final CloudScanListener listener) {
        if (apkPaths == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onScanError(INVALID_INPUT);
                }
            });
            return;
        }
        canceled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PackageManager pm = context.getPackageManager();
                List<PackageInfo> apps = new ArrayList<>();
                for (String path : apkPaths) {
                    apps.add(pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES));
                }
                scan(apps, apkPaths, listener);
            }
        }).start();
    }

    public void cancelScan() {
        canceled = true;
    }

    /**
     * apps.get(i) is the package read from paths.get(i), or null where it can't be read.
     */
    private void scan(List<PackageInfo> apps, List<String> paths, final CloudScanListener listener) {
        final int total = apps.size();
        final List<PkgInfo> pkgs = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            pkgs.add(new PkgInfo(apps.get(i) == null ? "" : apps.get(i).packageName, paths.get(i)));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onScanReady(total, pkgs);
            }
        });
        final List<AppInfo> result = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            if (canceled) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanCanceled();
                    }
                });
                return;
            }
            final AppInfo info = score(apps.get(i), pkgs.get(i));
            result.add(info);
            final int current = i + 1;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onScanProgress(current, total, info);
                }
            });
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onScanFinished(result);
            }
        });
    }

    /**
     * The highest score among the rules for the package name and its certificates; 0 without one.
     */
    private AppInfo score(PackageInfo app, PkgInfo pkg) {
        List<String> keys = new ArrayList<>();
        keys.add(pkg.packageName);
        if (app != null && app.signatures != null) {
            for (Signature signature : app.signatures) {
                keys.add("sha256:" + sha256(signature.toByteArray()));
            }
        }
        int score = 0;
        String name = "";
        for (String key : keys) {
            String[] rule = rules.get(key);
            if (rule != null && Integer.parseInt(rule[1]) > score) {
                score = Integer.parseInt(rule[1]);
                name = rule[2];
            }
        }
        return new AppInfo(pkg.packageName, pkg.apkPath, score, name);
    }

    private static String sha256(byte[] data) {
        try {
            return Utility.bytesToHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
