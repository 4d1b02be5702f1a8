/*
 * Interface whose shared FACTORY constant is a DefaultMediaCodecFactory instance.
 */
package unnamed;

public interface MediaCodecFactory {
    public static final MediaCodecFactory FACTORY = new DefaultMediaCodecFactory();
}
