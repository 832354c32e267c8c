package com.lannoria.channelcore.pay;

/**
 * A game's own pay screen, handed through the pay call to the pay channel.
 */
public interface ICustomPayUI {
}
