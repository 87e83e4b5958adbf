/* Stand-in for cardlib (not served by any registry): the androidx ItemTouchHelper that drives the
 * card swipes, keeping its CardTouchHelperCallback for the CardLayoutManager. */
package com.lin.cardlib.utils;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.lin.cardlib.CardTouchHelperCallback;

public class ReItemTouchHelper extends ItemTouchHelper {

    private final CardTouchHelperCallback<?> callback;

    public ReItemTouchHelper(CardTouchHelperCallback<?> callback) {
        super(callback);
        this.callback = callback;
    }

    public CardTouchHelperCallback<?> getCallback() {
        return callback;
    }
}
