/*
 * Adds no behaviour. The inherited onReceive toggles on every broadcast and never looks at the
 * intent's contents.
 */
package audiobooks.search.services;

/**
 * A remote or headset button, forwarded by RemoteControlReceiver: toggles playback as the
 * notification's button does.
 */
final class HeadsetReceiver extends ControlBroadcastReceiver {
    HeadsetReceiver(AudioService audioService) {
        super(audioService);
    }
}
