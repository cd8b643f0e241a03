/*
 * Callback contract for removing cart items or changing their quantity.
 */
package ug.shulex.mobile.Interfaces;

public interface HandleCartActionsInterface {
    void onRemove(int index);

    void onUpdateQuantity(int quantity, int index, String totalPrice);

}
