package com.brilabex.diff;

/**
 * An object that can list how another object of its kind differs from it.
 */
public interface IDiffableObject {
	DifferenceCollection getDifferences(IDiffableObject other);
}
