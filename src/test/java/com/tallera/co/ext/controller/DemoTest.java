package com.tallera.co.ext.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.tallera.co.PlatformSupport;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/** J3: the plug-in example POST /co/ext/demo on the running service. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class DemoTest {

    @DynamicPropertySource
    static void platform(DynamicPropertyRegistry registry) throws Exception {
        PlatformSupport.properties(registry);
    }

    @Autowired
    private TestRestTemplate http;

    /**
     * Sends the body as application/json and reads the whole reply as a Jackson tree.
     */
    private JsonNode post(String json) {
        org.springframework.http.HttpHeaders h = new org.springframework.http.HttpHeaders();
        h.setContentType(org.springframework.http.MediaType.APPLICATION_JSON);
        return http.postForObject("/co/ext/demo", new org.springframework.http.HttpEntity<>(json, h), JsonNode.class);
    }

    @Test
    void gridRowsFromArgs() {
        // The last two args set the rows: with 3 and 0 the grid rows are 1 to 3, and below, 2 and
        // 20 give rows 21 and 22.
        JsonNode r = post("{\"user\":7,\"busi\":0,\"func\":\"demo\",\"args\":[0,0,0,3,0]}");
        assertEquals(0, r.get("er").asInt());
        assertEquals("[{\"id\":\"st-6\",\"val\":\"xx\"},{\"id\":\"cb-9\",\"val\":\"10\"},{\"id\":\"grid\",\"val\":"
                + "{\"col\":[\"列1\",\"列2\"],\"dt\":[[1,\"abc\"],[2,\"abc\"],[3,\"abc\"]],\"count\":100}}]", r.get("obj").toString());
        JsonNode next = post("{\"user\":7,\"busi\":0,\"func\":\"demo\",\"args\":[0,0,0,2,20]}").get("obj").get(2).get("val");
        assertEquals("[[21,\"abc\"],[22,\"abc\"]]", next.get("dt").toString());
        // Unlike the first request's grid, the second grid has no count field.
        assertEquals(null, next.get("count"));

        // Without user, the service answers with er 1 and a message instead of failing the
        // request.
        JsonNode noUser = post("{\"busi\":0,\"func\":\"demo\",\"args\":[0,0,0,3,0]}");
        assertEquals(1, noUser.get("er").asInt());
        assertEquals("user id is null", noUser.get("msg").asText());
    }
}
