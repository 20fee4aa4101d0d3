/* Stand-in for UC's Gism attribution SDK (an ad service no registry serves). */
package com.gism.sdk.event;

public interface IGismEvent {
}
