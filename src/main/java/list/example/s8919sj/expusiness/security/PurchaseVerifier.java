/*
 * Verifies a purchase signature in two stages with different failure rules. A key that can't be
 * decoded or parsed is thrown as IOException, while a signature that fails to decode or check
 * yields false, so a caller can tell a broken key from a bad purchase.
 */
package list.example.s8919sj.expusiness.security;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature against the app's public key.
 */
public class PurchaseVerifier {

    /**
     * True only when signature, Base64 of a SHA1withRSA signature, matches signedData under the
     * Base64 X.509 RSA key. An empty argument gives false; a key that can't be read throws.
     */
    public static boolean verify(String base64PublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key;
        try {
            byte[] encodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encodedKey));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            throw new IOException("Invalid public key", e);
        }
        try {
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(key);
            check.update(signedData.getBytes("UTF-8"));
            return check.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return false;
        }
    }
}
