/*
 * Abstract subclass of BaseRange that adds no members of its own.
 */
package app.range;

public abstract class AbstractRange extends BaseRange
{
}
