/*
 * Keeps the most recently used loader component and runs its load task with that task's own
 * prepared input. loadWith and currentComponent synchronize on the loader, so storing the
 * component and running its task happen under one lock.
 */
package unnamed;

public final class SimpleComponentLoader implements ComponentLoader {
    public LoaderComponent component;

    @Override
    public final PendingResult load(LoadRequest request, ComponentBuilderFactory builderFactory, Object extra) {
        // Passing null makes loadWith build a new component from the request's config.
        return loadWith(request, builderFactory, null);
    }

    @Override
    public final synchronized LoaderComponent currentComponent() {
        return component;
    }

    // Uses the given component, or builds one for the request's config when none is given.
    public final synchronized PendingResult loadWith(LoadRequest request, ComponentBuilderFactory builderFactory, LoaderComponent component) {
        if (component != null) {
            this.component = component;
        } else {
            this.component = (LoaderComponent) builderFactory.forConfig(request.config).build();
        }
        ComponentLoadTask task = this.component.loadTask();
        return task.execute(task.prepare());
    }
}
