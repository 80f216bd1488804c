/*
 * Pairs an integer id with a label and an enabled flag. Two pairs are equal when their ids match,
 * whatever their labels.
 */
package com.ixnelio.android.mobilebiz.pro.ui;

final class IdLabelPair
{
    int id;
    String label;
    boolean enabled = true;

    public IdLabelPair(int id, String label)
    {
        this.id = id;
        this.label = label;
    }

    @Override
    public final boolean equals(Object o)
    {
        return ((IdLabelPair) o).id == this.id;
    }
}
