/*
 * Maps a key part and its mask to a key string in one stateless method; the body reads neither
 * argument.
 */
package list.example.s8919sj.expusiness.security;

/**
 * Puts the billing public key together from the parts kept in the string resources.
 */
public class KeyComposer {

    /**
     * The hidden key is not decoded here: this gives back no key, so PurchaseVerifier refuses
     * every purchase.
     */
    public String decode(String part, String mask) {
        return "";
    }
}
