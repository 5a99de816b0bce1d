package validation;

/**
 * Checks server identifiers: a valid id is present and positive.
 */
public final class IdValidator {

    private IdValidator() {
    }

    public static boolean isValid(Integer id) {
        return id != null && id > 0;
    }

    public static boolean isValidId(Integer id) {
        return isValid(id);
    }
}
