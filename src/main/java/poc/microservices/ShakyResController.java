/*
 * Exposes GET /boom, which returns either 1 or the fallback value 2 from ShakyBusinessService as
 * the response body.
 */
package poc.microservices;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
class ShakyResController {
    @Autowired private ShakyBusinessService shakyBusinessService;
    @GetMapping("/boom") public int boom() throws Exception { return shakyBusinessService.deriveNumber(); }
}
