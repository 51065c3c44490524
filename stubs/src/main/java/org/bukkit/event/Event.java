// Stand-in for the Paper API (stubs/, see README): something that happened, handed to listeners.
package org.bukkit.event;

public abstract class Event { }
