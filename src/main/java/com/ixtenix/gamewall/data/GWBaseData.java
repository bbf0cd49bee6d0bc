/*
 * An item of the game wall: its kind and its row and column, which do not change after
 * construction.
 */
package com.ixtenix.gamewall.data;

/**
 * An item of the game wall at its row and column.
 */
public class GWBaseData {

    public enum ItemType {
        /**
         * getName gives the lowercase text "cp" or "ad". This is not the same as the enum's own
         * name(), "CP" or "AD".
         */
        CP("cp"), AD("ad");

        private final String name;

        ItemType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final ItemType type;
    private final int rowIdx;
    private final int colIdx;

    public GWBaseData(ItemType type, int rowIdx, int colIdx) {
        this.type = type;
        this.rowIdx = rowIdx;
        this.colIdx = colIdx;
    }

    public ItemType getType() {
        return type;
    }

    public int getRowIdx() {
        return rowIdx;
    }

    public int getColIdx() {
        return colIdx;
    }
}
