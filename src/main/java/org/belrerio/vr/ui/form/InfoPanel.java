/*
 * Lays InfoLabel instances out in one row, left to right, in the order they are added, and returns
 * them by column index. Only the most recently added label keeps horizontal weight, so it alone
 * takes up any extra width.
 */
package org.belrerio.vr.ui.form;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public final class InfoPanel extends JPanel {
    private List components = null;

    public InfoPanel() {
        super();
        setLayout(new GridBagLayout());
        components = new ArrayList();
    }

    public void addLabel(InfoLabel label) {
        GridBagConstraints c = new GridBagConstraints();
        // The column is the number of labels already added, so the first label goes in column 0,
        // the second in column 1, and so on.
        c.gridx = components.size();
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;

        add(label, c);

        // set the weight x of the previous label to 0 (for width)
        GridBagLayout layout = null;
        int previous = components.size() - 1;
        if (previous >= 0) {
            InfoLabel prevLabel = (InfoLabel) components.get(previous);
            layout = (GridBagLayout) getLayout();
            c = layout.getConstraints(prevLabel);
            // Setting the previous label's weight to zero leaves the new last label as the only
            // one that stretches. getConstraints returns a copy, which is why setConstraints is
            // called afterwards.
            c.weightx = 0.0;
            layout.setConstraints(prevLabel, c);
        }

        components.add(label);
    }

    public InfoLabel getLabel(int columnNo) {
        // A column that was never added throws IndexOutOfBoundsException from the list.
        return (InfoLabel) components.get(columnNo);
    }
}
