/*
 * Kind of permission asked for in FacebookSession.requestPermissions.
 */
package app.facebook;

public enum Permission{
	READ,
	PUBLISH
}
