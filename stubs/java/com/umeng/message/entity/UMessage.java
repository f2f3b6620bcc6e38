// Stand-in for the Umeng SDK (com.umeng), a service this host cannot reach and the package
// registries do not serve; written from the project's calls. It sends and records nothing.
package com.umeng.message.entity;

/** A push message; none ever arrives here, so it carries nothing. */
public class UMessage {
}
