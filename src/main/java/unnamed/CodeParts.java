package unnamed;

/**
 * The activation code and the reactivation code of an activation.
 */
final class CodeParts {
    String prefix;
    String suffix;

    CodeParts(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }
}
