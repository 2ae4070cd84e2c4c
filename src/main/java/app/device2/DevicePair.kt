/*
 * Holds an optional secure session together with an optional device-keys response.
 */
package app.device2

import session.SecureSession

class DevicePair(val payload: SecureSession?, val state: BleDeviceKeysResponse?)
