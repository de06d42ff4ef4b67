/*
 * Tests purchase checking at two levels. A purchase handed to MainActivity with a signature the
 * app can't verify must leave the no-ads preference unset, and PurchaseVerifier runs directly
 * against a fresh RSA key pair.
 */
package list.example.s8919sj.expusiness;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;

import list.example.s8919sj.expusiness.security.PurchaseVerifier;

public class PurchaseTest extends JobTest {

    @Test
    public void aPurchaseWithoutTheAppsKeyChangesNoPreference() throws Exception {
        MainActivity main = main();
        Purchase purchase = new Purchase("{\"productId\":\"noad.high\",\"purchaseState\":1,\"purchaseToken\":\"t1\"}", "c2lnbmF0dXJl");
        // Response code 0 is the billing library's OK, so the purchase takes the normal success
        // path.
        main.onPurchasesUpdated(new BillingResult(0), Collections.singletonList(purchase));
        idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("dontShowAd"));
    }

    @Test
    public void verifierPassesOnlyTheSignedTextUnderItsKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // The public key in X.509 encoding as Base64, the form verify expects.
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String data = "{\"productId\":\"noad.high\",\"purchaseState\":1}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());

        assertTrue(PurchaseVerifier.verify(key, data, signature));
        // Replacing each 1 with 2 changes the signed text, so the signature no longer matches.
        assertFalse(PurchaseVerifier.verify(key, data.replace('1', '2'), signature));
        // 128 zero bytes match a 1024-bit RSA signature in length but not in value, giving false
        // rather than an exception.
        assertFalse(PurchaseVerifier.verify(key, data, Base64.getEncoder().encodeToString(new byte[128])));
        assertFalse(PurchaseVerifier.verify("", data, signature));
        try {
            // A key string that can't be read as an X.509 key must throw IOException rather than
            // give false.
            PurchaseVerifier.verify("bm8ga2V5", data, signature);
            fail("an unreadable key must throw");
        } catch (IOException expected) {
        }
    }
}
