/*
 * Starts the Spring Boot service, scanning both com.tallera.co and com.solmevex.co so beans like
 * PropsUtils are registered.
 */
package com.tallera.co;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 服务启动类：扫描 com.tallera.co 与 com.solmevex.co
 */
@SpringBootApplication(scanBasePackages = {"com.tallera.co", "com.solmevex.co"})
public class CoApplication {

    public static void main(String[] args) {
        SpringApplication.run(CoApplication.class, args);
    }
}
