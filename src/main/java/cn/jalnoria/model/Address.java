package cn.jalnoria.model;

import java.io.Serializable;

public class Address implements Serializable, Comparable<Address> {
	private static final long serialVersionUID = 1L;
	public int address_id;
	public String chinesename;
	public String mobile;
	public String address_1;
	public String full_address;
	public boolean is_default;
	/** Sent: the area id chosen in the form. */
	public int location_id;
	/** Received: the area the address lies in. */
	public Location location;

	/** The default address comes first; the rest keep their id order. */
	@Override
	public int compareTo(Address another) {
		if (is_default != another.is_default) {
			return is_default ? -1 : 1;
		}
		return address_id < another.address_id ? -1 : (address_id == another.address_id ? 0 : 1);
	}
}
