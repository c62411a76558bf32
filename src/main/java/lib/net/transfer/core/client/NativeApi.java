package lib.net.transfer.core.client;

/**
 * Declares no members, so implementing it adds no method a class must provide.
 */
public interface NativeApi {
}
