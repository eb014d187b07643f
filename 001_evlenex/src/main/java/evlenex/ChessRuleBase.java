/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package evlenex;

public class ChessRuleBase {
}
