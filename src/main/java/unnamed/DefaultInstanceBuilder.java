/*
 * Lite message builder whose superclass receives the value of e5.L().
 */
package unnamed;

public final class DefaultInstanceBuilder extends LiteMessageBuilder implements LiteMessageOrBuilder {
    public DefaultInstanceBuilder(BuilderToken token) {
        super(com.google.android.gms.internal.ads.e5.L());
    }
}
