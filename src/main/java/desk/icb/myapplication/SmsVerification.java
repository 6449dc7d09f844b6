/*
 * Gives the hash strings the SMS retriever matches against this app, one per signing certificate.
 * Failures are logged instead of thrown, so the caller gets a partial or empty list.
 */
package desk.icb.myapplication;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Computes the app's SMS-retriever hash strings: for each signing certificate, SHA-256 over
 * "packageName signature", Base64 of the first 9 bytes, first 11 characters. Each is logged.
 */
public class SmsVerification {
    private static final String TAG = "SmsVerification";
    /**
     * Used only for the package name and the package manager.
     */
    private Context context;

    public SmsVerification(Context context) {
        this.context = context;
    }

    public ArrayList<String> getAppSignatures() {
        ArrayList<String> hashes = new ArrayList<>();
        String packageName = context.getPackageName();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    // A new digest per certificate, so no state carries over between signatures.
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    byte[] sha = digest.digest((packageName + " " + signature.toCharsString()).getBytes("UTF-8"));
                    // 9 bytes encode to exactly 12 Base64 characters with no padding, and the
                    // first 11 of them are kept.
                    String hash = Base64.encodeToString(Arrays.copyOfRange(sha, 0, 9), Base64.NO_PADDING | Base64.NO_WRAP)
                            .substring(0, 11);
                    Log.d(TAG, "Package: " + packageName + " hash: " + hash);
                    hashes.add(hash);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package not found: " + packageName, e);
        } catch (Exception e) {
            Log.e(TAG, "Hash failed", e);
        }
        return hashes;
    }
}
