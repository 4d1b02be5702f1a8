package unnamed;

import wdtc.com.app.equalizer.service.MusicService;

/**
 * Static access to the effects of the bound MusicService. MainActivity hands over the binder when
 * the service connects; until then getEqualizer() returns null. Band levels are in whole steps
 * here and in millibels in the service.
 */
public class EqManager {
    /**
     * Every method below except the binder accessors and the index pair dereferences this field.
     * They throw NullPointerException until MainActivity's service connection sets it.
     */
    public static MusicService.ControlBinder binder;

    public static MusicService.ControlBinder getEqualizer() {
        return binder;
    }

    public static void setEqualizer(MusicService.ControlBinder controlBinder) {
        binder = controlBinder;
    }

    public static int getBandLevel(int band) {
        return binder.getBandLevel(band);
    }

    public static void setBandLevel(int band, int level) {
        // Whole steps to millibels: a level of 3 is sent as 300, and -15 as -1500.
        binder.setBandLevel(band, level * 100);
    }

    public static float getBassStrength() {
        return binder.getBassStrength();
    }

    public static void setBassStrength(int strength) {
        binder.setBassStrength(strength);
    }

    public static float getVirtualizerStrength() {
        return binder.getVirtualizerStrength();
    }

    public static void setVirtualizerStrength(int strength) {
        binder.setVirtualizerStrength(strength);
    }

    public static boolean isEnabled() {
        return binder.isEqOn();
    }

    public static void setEnabled(boolean enabled) {
        binder.setEqEnabled(enabled);
    }

    public static int getMusicVolume() {
        return binder.getMusicVolume();
    }

    public static void setMusicVolume(int volume) {
        binder.setMusicVolume(volume);
    }

    public static int getCurrentMode() {
        return binder.getVolumeMode();
    }

    public static void applyNormalMode() {
        binder.applyNormalMode();
    }

    public static void applyMusicMode() {
        binder.applyMusicMode();
    }

    public static void applyOutdoorMode() {
        binder.applyOutdoorMode();
    }

    public static void applyMeetingMode() {
        binder.applyMeetingMode();
    }

    public static void applySleepMode() {
        binder.applySleepMode();
    }

    public static void applyMuteMode() {
        binder.applyMuteMode();
    }

    /**
     * Sets every stream back to half its maximum (music only when includeMusic) and clears the mode.
     */
    public static void cancelAllModes(boolean includeMusic) {
        binder.applyDefaultVolumes(includeMusic);
    }

    /**
     * Redraws the notification so it shows the new MusicService.presetName.
     */
    public static void setPresetChanged(boolean changed) {
        // false does nothing; this method never hides the notification.
        if (changed) {
            binder.setNotificationShown(true);
        }
    }

    public static void applySettings(boolean save) {
        // Without save the current settings are not persisted.
        if (save) {
            binder.saveSettings();
        }
    }

    public static int getCurrentIndex() {
        // A static field of MusicService rather than a binder call, so it works before the service
        // connects.
        return MusicService.visualizerIndex;
    }

    public static void setCurrentIndex(int index) {
        MusicService.visualizerIndex = index;
    }
}
