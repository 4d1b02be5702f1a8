package unnamed;

/**
 * Sets the stream volumes through the bound MusicService.
 */
public class VolumeHelper {

    /**
     * Goes through EqManager.getEqualizer(), which is null until the service connects; earlier
     * calls throw NullPointerException.
     */
    public static void setMusicVolume(int volume) {
        EqManager.getEqualizer().setMusicVolume(volume);
    }

    public static void setCallVolume(int volume) {
        EqManager.getEqualizer().setCallVolume(volume);
    }

    public static void setSystemVolume(int volume) {
        EqManager.getEqualizer().setSystemVolume(volume);
    }

    public static void setRingVolume(int volume) {
        EqManager.getEqualizer().setRingVolume(volume);
    }

    public static void setAlarmVolume(int volume) {
        EqManager.getEqualizer().setAlarmVolume(volume);
    }

    public static void setNotificationVolume(int volume) {
        EqManager.getEqualizer().setNotificationVolume(volume);
    }
}
