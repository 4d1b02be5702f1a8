package unnamed;

/**
 * Registered with MusicService.ControlBinder.addListener.
 */
public interface MusicServiceListener {
}
