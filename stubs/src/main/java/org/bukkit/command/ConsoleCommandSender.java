// Stand-in for the Paper API (stubs/, see README): the server console. standin.StandinServer makes one that
// prints what it is sent.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender { }
