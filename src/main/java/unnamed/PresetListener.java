package unnamed;

/**
 * Told when the stored presets change: 1 after a save, 0 after a delete.
 */
public interface PresetListener {
    void onPresetsChanged(int state);
}
