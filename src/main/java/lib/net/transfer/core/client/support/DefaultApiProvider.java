/*
 * Implements ApiProvider, holding one NativeApi field that starts out null.
 */
package lib.net.transfer.core.client.support;

import lib.net.transfer.core.client.NativeApi;

public class DefaultApiProvider implements ApiProvider {

	private NativeApi nativeApi = null;

}
