// Stand-in for the Paper API (stubs/, see README): whoever types a command.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
