/*
 * Marker interface with no members, implemented by NetworkComponent.
 */
package app.network.di;

public interface NetworkDependencies {
}
