/*
 * Callback interface that hands implementers the id string of a clicked house.
 */
package rcm.lib.listener;

public interface HouseClickListener {
    void onClick(String houseId);
}
