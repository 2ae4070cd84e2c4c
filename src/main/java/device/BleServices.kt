/*
 * Holds the fixed tables that map each CharacteristicType to the service and characteristic UUID
 * strings used to reach it over BLE. Two lists sit in the companion object: services for the
 * normal session and updateServices for the update path. Both are built once, when the companion
 * is initialized. Every UUID string is lowercase, the short ones as written and the long ones
 * through lowercase(), so exact string comparisons against them match only lowercase text. find
 * searches only services.
 */
package device

import ble.device.CharacteristicType
import ble.device.RequiredService

/**
 * Carries no instance state; the lists and the lookup sit in the companion object.
 */
class BleServices {

    companion object {

        /**
         * Entries that share a service string are grouped together. The record, RTC, final
         * temperature and event-log characteristics share one service string, the three
         * authentication characteristics share another, and the reset entry has a third. The first
         * three entries use short four-digit forms. StoredEventLog is the only entry that passes a
         * fourth argument, false; every other entry leaves it out.
         */
        @JvmField
        val services =
            listOf(
                RequiredService(CharacteristicType.BatteryLevel, "180f", "2a19"),
                RequiredService(CharacteristicType.SerialNumber, "180a", "2a25"),
                RequiredService(CharacteristicType.FirmwareVersion, "180a", "2a26"),

                RequiredService(
                    CharacteristicType.RtcTime,
                    "AEB23580-80B6-432D-9B5A-57FF6FEEA94E".lowercase(),
                    "6BE10CF5-A104-4FDC-AC1A-6D700E2EA239".lowercase(),
                ),
                RequiredService(
                    CharacteristicType.StoredRecordCount,
                    "AEB23580-80B6-432D-9B5A-57FF6FEEA94E".lowercase(),
                    "01766D60-0F08-4366-9778-D5D6C470531B".lowercase(),
                ),
                RequiredService(
                    CharacteristicType.StoredRecordIndexRequest,
                    "AEB23580-80B6-432D-9B5A-57FF6FEEA94E".lowercase(),
                    "220ACBCF-3D5D-4720-82F3-88103D804FBB".lowercase(),
                ),
                RequiredService(
                    CharacteristicType.StoredRecordNotification,
                    "AEB23580-80B6-432D-9B5A-57FF6FEEA94E".lowercase(),
                    "0FC7830B-CE64-4364-8332-00A32F6AA8E2".lowercase(),
                ),

                RequiredService(
                    CharacteristicType.AuthenticationChallengeRequest,
                    "ABE0F4C5-2718-4690-AF54-6EDEFE31F21C".lowercase(),
                    "8DE5FE92-2B6E-4F23-ACEA-EA7AAE6B44FE".lowercase(),
                ),
                RequiredService(
                    CharacteristicType.AuthenticationChallengeResponse,
                    "ABE0F4C5-2718-4690-AF54-6EDEFE31F21C".lowercase(),
                    "FD700B4A-845E-4F41-AAFA-333378F07462".lowercase(),
                ),
                RequiredService(
                    CharacteristicType.AuthenticationChallengeRecovery,
                    "ABE0F4C5-2718-4690-AF54-6EDEFE31F21C".lowercase(),
                    "B97838B9-2649-4C99-BBDC-0ACF217300E3".lowercase(),
                ),

                RequiredService(
                    CharacteristicType.FinalTemperatureNotification,
                    "AEB23580-80B6-432D-9B5A-57FF6FEEA94E".lowercase(),
                    "FBACB31A-6D77-4A8C-8C2D-F149EA9FF36E".lowercase(),
                ),

                RequiredService(
                    CharacteristicType.ResetForOTAMode,
                    "D874AEA1-2E6E-44B4-A2E7-BCE4D34886E6".lowercase(),
                    "825EE269-4BE8-488A-9176-F095D40256B8".lowercase(),
                ),

                RequiredService(
                    CharacteristicType.StoredEventLog,
                    "AEB23580-80B6-432D-9B5A-57FF6FEEA94E".lowercase(),
                    "A37D2F83-74EF-49A0-98B2-76BCE4100255".lowercase(),
                    false,
                ),
            )

        /**
         * The three authentication entries repeat those in services with the same UUIDs. They are
         * followed by three update characteristics that share their own service string, and none
         * of those three types appear in services.
         */
        @JvmField
        val updateServices =
            listOf(
                RequiredService(
                    CharacteristicType.AuthenticationChallengeRequest,
                    "ABE0F4C5-2718-4690-AF54-6EDEFE31F21C".lowercase(),
                    "8DE5FE92-2B6E-4F23-ACEA-EA7AAE6B44FE".lowercase(),
                ),
                RequiredService(
                    CharacteristicType.AuthenticationChallengeResponse,
                    "ABE0F4C5-2718-4690-AF54-6EDEFE31F21C".lowercase(),
                    "FD700B4A-845E-4F41-AAFA-333378F07462".lowercase(),
                ),
                RequiredService(
                    CharacteristicType.AuthenticationChallengeRecovery,
                    "ABE0F4C5-2718-4690-AF54-6EDEFE31F21C".lowercase(),
                    "B97838B9-2649-4C99-BBDC-0ACF217300E3".lowercase(),
                ),

                RequiredService(
                    CharacteristicType.UpdateImage,
                    "BDF86A20-6851-4876-A17E-962F22142A13".lowercase(),
                    "49E63A0C-366D-403D-A3D6-6D9E31FDCC58".lowercase(),
                ),
                RequiredService(
                    CharacteristicType.UpdateBlock,
                    "BDF86A20-6851-4876-A17E-962F22142A13".lowercase(),
                    "7CC7A24C-EF5B-48BE-A265-2F1924CA2518".lowercase(),
                ),
                RequiredService(
                    CharacteristicType.UpdateControl,
                    "BDF86A20-6851-4876-A17E-962F22142A13".lowercase(),
                    "5C21B6DD-C8B8-4D4D-91D9-CF0076304AD0".lowercase(),
                ),
            )

        /**
         * Returns the first entry in services whose type matches; updateServices is not searched.
         * Asking for UpdateImage, UpdateBlock, UpdateControl or any other type absent from
         * services makes first throw NoSuchElementException.
         */
        fun find(serviceType: CharacteristicType): RequiredService = services.first { it.type == serviceType }
    }
}
