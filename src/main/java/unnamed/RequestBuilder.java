/*
 * Fluent builder: each with-method returns a RequestBuilder for chaining, and build produces the
 * BuiltRequest.
 */
package unnamed;

public interface RequestBuilder extends BuilderBase {
    RequestBuilder withOptions(RequestOptions options);

    BuiltRequest build();

    RequestBuilder withCallback(RequestCallback callback);

    RequestBuilder withListener(RequestListener listener);

    RequestBuilder withConfig(RequestConfig config);
}
