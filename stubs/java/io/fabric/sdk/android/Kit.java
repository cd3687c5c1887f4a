// Stand-in for Fabric: the common base of the kits (Crashlytics, Answers) passed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
