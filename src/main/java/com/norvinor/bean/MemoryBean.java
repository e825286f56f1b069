/*
 * Row state for memory search results. Besides plain accessors it only turns the address and the
 * value into text, both through MemoryManager.formatHex, so the two share one hex format.
 */
package com.norvinor.bean;

import com.norvinor.memory.MemoryManager;

/**
 * One memory search result: an address, its last read value, and whether the row is selected or
 * locked. Both are unsigned 32-bit numbers carried in a long.
 */
public class MemoryBean {
	private long address;
	private long value;
	private boolean selected;
	private boolean locking;

	public long getAddress() {
		return address;
	}

	public void setAddress(long address) {
		this.address = address;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isLocking() {
		return locking;
	}

	public void setLocking(boolean locking) {
		this.locking = locking;
	}

	public String getAddressStr() {
		// The address always carries the prefix.
		return MemoryManager.formatHex(address, true);
	}

	public String getValueStr() {
		return getValueStr(true);
	}

	/**
	 * Without the prefix it is the form a cheat line takes.
	 */
	public String getValueStr(boolean showPrefix) {
		return MemoryManager.formatHex(value, showPrefix);
	}
}
