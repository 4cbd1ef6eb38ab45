/*
 * Maps one int index to another; DEFAULT names ConversionTable.INSTANCE.
 */
package unnamed;

public interface IntMapper {
    int mapIndex(int dtmStyleIndex);

    ConversionTable DEFAULT = ConversionTable.INSTANCE;
}
