package unnamed;

/**
 * The workflow an error report names, by its label.
 */
public final class Workflow {
    public final String label;

    public Workflow(String label) {
        this.label = label;
    }
}
