package app.listeners;

import com.calvitec.calvitec.models.user.BBXUserAddress;

/**
 * Receives the address picked in the address modal; newAddress asks for a new one instead.
 */
public interface AddressListener {
    void onAddressSelected(boolean newAddress, BBXUserAddress address);
}
