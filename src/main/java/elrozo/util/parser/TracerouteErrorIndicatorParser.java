/*
 * Declares a parser class in this package with no fields or methods.
 */
package elrozo.util.parser;

public class TracerouteErrorIndicatorParser {

}
