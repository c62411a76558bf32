package lib.net.transfer.core.client.support;

/**
 * Declares no members, so any class can implement it without further methods.
 */
public interface ApiProvider {
}
