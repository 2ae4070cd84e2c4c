package app.request2;

public interface Downloader {
	void download(ErrorReport url, Scope scope, app.device2.DeviceManager signer, EventCallback callback);

	/**
	 * EXTERNAL_OR_INTERNAL allows either location, while the other two values allow only one.
	 */
	enum Scope {
		INTERNAL_ONLY,
		EXTERNAL_ONLY,
		EXTERNAL_OR_INTERNAL
	}
}
