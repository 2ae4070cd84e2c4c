/*
 * Maps each characteristic type to the service UUID and characteristic UUID used to reach it. The
 * mapping lives in two fixed lists that are built once, when the companion initializes. The main
 * list covers identity, clock, stored records, authentication, final temperature, OTA reset and
 * the event log. The update list repeats the three authentication entries and adds three entries
 * under a separate update service. Lookup by type goes only through the main list.
 */
package app.device

import ble.device.CharacteristicType
import ble.device.RequiredService

class ServiceTable {
    companion object {
        /**
         * Returns the first entry in services whose type matches. When none matches, first throws
         * NoSuchElementException. That is what happens for UpdateImage, UpdateBlock and
         * UpdateControl, since they appear only in updateServices.
         */
        fun findService(serviceType: CharacteristicType): RequiredService {
            return services.first { it.type == serviceType }
        }

        /**
         * Every UUID string here is lowercase: the two 16-bit ones are written that way, and each
         * 128-bit one passes through lowercase(). Entries sharing a service, such as the clock,
         * record, final temperature and event log ones, therefore hold equal strings. The
         * StoredEventLog entry is the only one passing a fourth argument, false; every other entry
         * relies on RequiredService's default for it.
         */
        val services = listOf<RequiredService>(
            RequiredService(
                CharacteristicType.SerialNumber,
                "180a",
                "2a25",
            ),
            RequiredService(
                CharacteristicType.FirmwareVersion,
                "180a",
                "2a26",
            ),
            RequiredService(
                CharacteristicType.RtcTime,
                "AEB23580-80B6-432D-9B5A-57FF6FEEA94E".lowercase(),
                "6BE10CF5-A104-4FDC-AC1A-6D700E2EA239".lowercase()
            ),
            RequiredService(
                CharacteristicType.StoredRecordCount,
                "AEB23580-80B6-432D-9B5A-57FF6FEEA94E".lowercase(),
                "01766D60-0F08-4366-9778-D5D6C470531B".lowercase()
            ),
            RequiredService(
                CharacteristicType.StoredRecordIndexRequest,
                "AEB23580-80B6-432D-9B5A-57FF6FEEA94E".lowercase(),
                "220ACBCF-3D5D-4720-82F3-88103D804FBB".lowercase()
            ),
            RequiredService(
                CharacteristicType.StoredRecordNotification,
                "AEB23580-80B6-432D-9B5A-57FF6FEEA94E".lowercase(),
                "0FC7830B-CE64-4364-8332-00A32F6AA8E2".lowercase()
            ),
            RequiredService(
                CharacteristicType.AuthenticationChallengeRequest,
                "ABE0F4C5-2718-4690-AF54-6EDEFE31F21C".lowercase(),
                "8DE5FE92-2B6E-4F23-ACEA-EA7AAE6B44FE".lowercase()
            ),
            RequiredService(
                CharacteristicType.AuthenticationChallengeResponse,
                "ABE0F4C5-2718-4690-AF54-6EDEFE31F21C".lowercase(),
                "FD700B4A-845E-4F41-AAFA-333378F07462".lowercase()
            ),
            RequiredService(
                CharacteristicType.AuthenticationChallengeRecovery,
                "ABE0F4C5-2718-4690-AF54-6EDEFE31F21C".lowercase(),
                "B97838B9-2649-4C99-BBDC-0ACF217300E3".lowercase()
            ),
            RequiredService(
                CharacteristicType.FinalTemperatureNotification,
                "AEB23580-80B6-432D-9B5A-57FF6FEEA94E".lowercase(),
                "FBACB31A-6D77-4A8C-8C2D-F149EA9FF36E".lowercase()),
            RequiredService(
                CharacteristicType.ResetForOTAMode,
                "D874AEA1-2E6E-44B4-A2E7-BCE4D34886E6".lowercase(),
                "825EE269-4BE8-488A-9176-F095D40256B8".lowercase()
            ),
            RequiredService(
                CharacteristicType.StoredEventLog,
                "AEB23580-80B6-432D-9B5A-57FF6FEEA94E".lowercase(),
                "A37D2F83-74EF-49A0-98B2-76BCE4100255".lowercase(),false
            )
        )
        /**
         * Kept apart from services, so findService cannot see the three update entries. The
         * authentication entries here copy the type and UUIDs of those in services, so a change to
         * either list's authentication UUIDs must be made in both.
         */
        val updateServices =
            listOf<RequiredService>(
                RequiredService(
                    CharacteristicType.AuthenticationChallengeRequest,
                    "ABE0F4C5-2718-4690-AF54-6EDEFE31F21C".lowercase(),
                    "8DE5FE92-2B6E-4F23-ACEA-EA7AAE6B44FE".lowercase()
                ),
                RequiredService(
                    CharacteristicType.AuthenticationChallengeResponse,
                    "ABE0F4C5-2718-4690-AF54-6EDEFE31F21C".lowercase(),
                    "FD700B4A-845E-4F41-AAFA-333378F07462".lowercase()
                ),
                RequiredService(
                    CharacteristicType.AuthenticationChallengeRecovery,
                    "ABE0F4C5-2718-4690-AF54-6EDEFE31F21C".lowercase(),
                    "B97838B9-2649-4C99-BBDC-0ACF217300E3".lowercase()
                ),
                RequiredService(
                    CharacteristicType.UpdateImage,
                    "BDF86A20-6851-4876-A17E-962F22142A13".lowercase(),
                    "49E63A0C-366D-403D-A3D6-6D9E31FDCC58".lowercase()
                ),
                RequiredService(
                    CharacteristicType.UpdateBlock,
                    "BDF86A20-6851-4876-A17E-962F22142A13".lowercase(),
                    "7CC7A24C-EF5B-48BE-A265-2F1924CA2518".lowercase()
                ),
                RequiredService(
                    CharacteristicType.UpdateControl,
                    "BDF86A20-6851-4876-A17E-962F22142A13".lowercase(),
                    "5C21B6DD-C8B8-4D4D-91D9-CF0076304AD0".lowercase()
                )
            )
    }
}
