package f2;

/**
 * The action a trigger runs, in its JSON form.
 */
public interface Action extends JsonSerializable {
}
