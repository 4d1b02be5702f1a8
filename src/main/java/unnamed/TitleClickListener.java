package unnamed;

/**
 * Clicks on the icons of DeepDefaultTitle.
 */
public interface TitleClickListener {
    void onBackClick();

    void onRemoveAdsClick();

    /**
     * MainActivity toggles the effects here, passing the opposite of isEnabled() to the fragment.
     */
    void onEqCloseClick();
}
