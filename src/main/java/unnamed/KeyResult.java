/*
 * BaseResult carrying a status code plus derived key bytes; deriveKey leaves the key null on
 * failure.
 */
package unnamed;

import com.token.sdk.core.result.BaseResult;

public final class KeyResult extends BaseResult {
    byte[] key;

    public KeyResult(int code, byte[] key) {
        super(code);
        this.key = key;
    }
}
