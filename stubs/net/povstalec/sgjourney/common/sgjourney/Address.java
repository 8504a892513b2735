// Stand-in for the Stargate mod's Address: a list of symbols; two addresses with the same symbols
// are equal.
package net.povstalec.sgjourney.common.sgjourney;

import java.util.ArrayList;
import java.util.List;

public class Address {
    protected final List<Integer> symbols = new ArrayList<>();

    public Address(int... symbols) {
        for (int symbol : symbols) {
            this.symbols.add(symbol);
        }
    }

    public int size() {
        return symbols.size();
    }

    public int get(int index) {
        return symbols.get(index);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Address address && symbols.equals(address.symbols);
    }

    @Override
    public int hashCode() {
        return symbols.hashCode();
    }

    @Override
    public String toString() {
        return symbols.toString();
    }

    public static class Mutable extends Address {
        public Mutable() {
        }

        public void addSymbol(int symbol) {
            symbols.add(symbol);
        }
    }
}
