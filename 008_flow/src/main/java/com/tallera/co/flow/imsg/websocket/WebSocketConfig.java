/*
 * Spring configuration exposing a ServerEndpointExporter bean, which at startup registers every
 * @ServerEndpoint-annotated bean with the standard WebSocket server container.
 */
package com.tallera.co.flow.imsg.websocket;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.socket.server.standard.ServerEndpointExporter;

/**
 * 注册 @ServerEndpoint 端点
 */
@Configuration
public class WebSocketConfig {

    @Bean
    public ServerEndpointExporter serverEndpointExporter() {
        return new ServerEndpointExporter();
    }
}
